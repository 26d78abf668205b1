package com.gartetor;

/**
 * The program's handler that StatisticsManager keeps.
 */
public class StatisticsHandler {
}
