package ru.pelraro.mailbox.content;

/**
 * The requested data cannot be reached.
 */
public class AccessibilityException extends Exception {
}
