package com.google.firebase.f;

/**
 * Publishes the user-agent string built from the registered libraries.
 */
public interface UserAgentPublisher {
  String getUserAgent();
}
