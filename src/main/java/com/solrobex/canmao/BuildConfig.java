package com.solrobex.canmao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
