/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: only the members that
 * WSEmpresa.kt calls. The envelope that carries a SoapObject as the request body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
