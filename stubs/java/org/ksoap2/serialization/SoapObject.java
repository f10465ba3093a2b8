/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: only the members that
 * WSEmpresa.kt calls. An operation request: its namespace, name and ordered parameters.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public int getPropertyCount() { return names.size(); }
    public String getPropertyName(int index) { return names.get(index); }
    public Object getProperty(int index) { return values.get(index); }
}
