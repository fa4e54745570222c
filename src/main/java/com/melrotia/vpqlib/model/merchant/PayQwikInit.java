package com.melrotia.vpqlib.model.merchant;

import android.content.Context;

/**
 * The type Pay qwik init.
 */
public class PayQwikInit {

    private String machineId;
    private Context context;

    /**
     * Instantiates a new Pay qwik init.
     *
     * @param context the context
     */
    public PayQwikInit(Context context) {
        this.context = context;
        // The machine id is computed once, here at construction. getMachineId returns this stored
        // value and never recomputes it.
        this.machineId = getDeviceMachineId();
    }


    /**
     * Gets machine id.
     *
     * @return the machine id
     */
    public String getMachineId() {
        return machineId;
    }


    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }


    private String getDeviceMachineId(){
        return null;
    }
}
