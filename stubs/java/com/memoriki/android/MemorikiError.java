/* Stand-in for the Memoriki SDK's MemorikiError (the stand-ins never fail, so none is made). */
package com.memoriki.android;

public class MemorikiError extends Exception {
}
