package com.sec.android.fotaprovider.definition;

/**
 * This file contains an interface that defines the PKG for plug in.<br>
 * <br>
 */

public interface PluginPackageName {
    /**
     * Plain lowercase tokens that name each plug-in package; there is one constant per plug-in
     * plus the provider itself.
     */
    String GEAR1PLUGIN = "gear1plugin"; 
    String GEAR2PLUGIN = "gear2plugin"; 
    String GEARGPLUGIN = "geargplugin"; 
    String FOTAPROVIDER = "fotaprovider"; 
    String GEARPPLUGIN = "gearpplugin"; 
    String GEAROPLUGIN = "gearoplugin"; 
    String GEARFIT2PLUGIN = "gearfit2plugin";
}
