package com.cyrovio.cloudcontacts.adapter;

/**
 * Holder type with no fields or methods; instances carry no state.
 */
class EmptyHolder {

}
