/*
 * Serializable map from a public method name to how many times buildSelector adds that name to the
 * list it shuffles.
 */
package com.lantavel.advertisingcontroller.remoteselector;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Config implements Serializable {
    private static final long serialVersionUID = 1L;    
    public Map<String,Integer> selectors = new HashMap<String,Integer>();
}
