package com.melrotia.vpqlib.model.merchant;

/**
 * The type Merchant.
 */
public class Merchant{

    public String merchantName;
    public String url;

    public static volatile Merchant mUniqueI;


    public Merchant(){

    }

    /**
     * Instantiates a new Merchant.
     *
     * @param merchantName      The Merchant Name
     * @param url               The URL
     */
    public Merchant(String merchantName, String url) {
        this.merchantName = merchantName;
        this.url = url;
    }


    /**
     * Returns the shared instance. It creates an empty one on first call, and again if it has been
     * set to null.
     */
    public static Merchant getmUniqueI() {
        if (mUniqueI == null){
            mUniqueI = new Merchant();
        }
        return mUniqueI;
    }


    public static void setmUniqueI(Merchant mUniqueI) {
        Merchant.mUniqueI = mUniqueI;
    }
}
