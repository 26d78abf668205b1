/*
 * Declares an empty public class with no fields or methods.
 */
package com.gartetor.school;

public class BaseAsyncTask {}
