/*
 * Declares an abstract Messager implementation that adds no members.
 */
package com.dalnera.common.json.annotation.util;

import javax.annotation.processing.Messager;

abstract class Console$1 implements Messager {
}
