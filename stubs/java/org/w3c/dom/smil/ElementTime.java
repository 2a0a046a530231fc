// Stand-in for the SMIL DOM interfaces (org.w3c.dom.smil, not in the JDK nor served by any
// registry): only what the MMS library's DOM classes implement.
package org.w3c.dom.smil;

/**
 * Empty here; the SMIL DOM's ElementTime declares timing methods such as getBegin and
 * beginElement.
 */
public interface ElementTime {
}
