package net.brisavik.android.hotspring;

public final class R {
}
