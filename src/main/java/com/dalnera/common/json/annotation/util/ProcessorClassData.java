/*
 * Abstract generic type over a key type and a record type, holding a package-private map from keys
 * to records and a nested factory interface with the same type parameters.
 */
package com.dalnera.common.json.annotation.util;

import java.util.Map;

public abstract class ProcessorClassData<AnnotationKeyType, AnnotationRecordType> {
  
  public interface AnnotationRecordFactory<AnnotationKeyType,
                                           AnnotationRecordType> {
  }
  
  Map<AnnotationKeyType, AnnotationRecordType> a; 
  
  
}
