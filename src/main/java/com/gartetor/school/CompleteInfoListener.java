package com.gartetor.school;

/**
 * A LoginListener that also follows the complete-info dialog; the home screen registers one with
 * both the login service and the login manager.
 */
public interface CompleteInfoListener extends LoginListener {
}
