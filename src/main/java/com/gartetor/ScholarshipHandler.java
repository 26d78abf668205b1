package com.gartetor;

/**
 * The program's handler that ScholarshipManager keeps.
 */
public class ScholarshipHandler {
}
