/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.cn21.dualsim.phone;

public final class IssueSettings {

}
