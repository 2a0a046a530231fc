/*
 * Declares an interface with no methods, fields or constants.
 */
package com.cn21.dualsim.phone;

public interface IphoneModelConfig {
	
}
