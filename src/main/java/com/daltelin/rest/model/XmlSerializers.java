/*
 * Creates XML serializers from one shared pull-parser factory that is limited to the named kXML
 * parser and serializer classes. The factory is built once, on the first call to createSerializer,
 * and a failure to build it or a serializer is rethrown as an AssertionError.
 */
package com.daltelin.rest.model;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

final class XmlSerializers {

    static XmlSerializer createSerializer() {
        try {
            return XmlFactoryHolder.factory.newSerializer();
        } catch (final XmlPullParserException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * The holder's static block runs only when factory is first read from createSerializer, so the
     * factory is built lazily, once, and under the JVM's class-initialization locking.
     */
    private static class XmlFactoryHolder {
        private static final XmlPullParserFactory factory;

        static {
            try {
                // If either class cannot be loaded, this AssertionError fails class
                // initialization, and later calls get NoClassDefFoundError rather than this cause.
                factory = XmlPullParserFactory.newInstance("org.kxml2.io.KXmlParser,org.kxml2.io.KXmlSerializer", null);
            } catch (final XmlPullParserException ex) {
                throw new AssertionError(ex);
            }
        }
    }
}
