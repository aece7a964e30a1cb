package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's listener (a library an app may bundle); see MdidSdkHelper. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
