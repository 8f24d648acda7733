package net.brisavik.android.hotspring.model;

/**
 * Element type of HotspringListActivity's entries list, which nothing fills.
 */
public final class OnsenSummary {
}
