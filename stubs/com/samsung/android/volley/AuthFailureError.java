/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley): the served Volley's error
 * of a request's headers.
 */
package com.samsung.android.volley;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
