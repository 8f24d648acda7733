/*
 * Groups callback types; Action is a callback with no arguments and no result.
 */
package net.brisavik.android.hotspring.dao;

/**
 * Callback utilities
 *
 */
public final class Callbacks {

    public interface Action {
        void perform();
    }
}
