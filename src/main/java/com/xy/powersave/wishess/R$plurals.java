/*
 * Exposes one integer constant that identifies a plurals resource, so code can look that resource
 * up by number.
 */
package com.xy.powersave.wishess;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131623936;
}
