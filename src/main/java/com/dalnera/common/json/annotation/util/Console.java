/*
 * Declares a public class with no fields or methods of its own.
 */
package com.dalnera.common.json.annotation.util;

public class Console {
	
}
