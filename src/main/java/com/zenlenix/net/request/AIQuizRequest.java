/*
 * Empty request body type with no fields or methods.
 */
package com.zenlenix.net.request;

public class AIQuizRequest {
}
