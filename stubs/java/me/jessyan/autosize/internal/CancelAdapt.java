/* Stand-in for AndroidAutoSize's marker interface (me.jessyan:autosize, not served by any registry): activities that opt out of screen adaptation; nothing adapts here. */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
