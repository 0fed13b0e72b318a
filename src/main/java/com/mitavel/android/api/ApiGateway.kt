package com.mitavel.android.api

/**
 * Provided as a singleton by NetworkModule; it carries no state of its own.
 */
class ApiGateway
