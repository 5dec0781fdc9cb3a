/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvaro.makeup.cache;

public class CachePlaceholder {

}
