/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.hz.ack.activity;

public class PlaceholderActivity {
}
