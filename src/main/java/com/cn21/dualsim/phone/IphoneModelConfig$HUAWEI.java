/*
 * Lists device model tags, each with a model string matching the constant's name and an id equal
 * to its declaration position, from 0 to 16. The constructor stores both values, and the setters
 * can overwrite them at runtime. Because each enum constant is a single shared instance, any
 * change is seen by every user.
 */
package com.cn21.dualsim.phone;

public enum IphoneModelConfig$HUAWEI {
	
	_PULSE("_PULSE", 0),
	_U8500_HIQQ("_U8500_HIQQ", 1),
	_PULSE_MINI("_PULSE_MINI", 2),
	_C8600("_C8600", 3),
	_U9500("_U9500", 4),
	_HUAWEI_U8800("_HUAWEI_U8800", 5),
	_C8500("_C8500", 6),
	_C8650("_C8650", 7),
	_U8510("_U8510", 8),
	_C8500S("_C8500S", 9),
	_U8860("_U8860", 10),
	_S8600("_S8600", 11),
	_HUAWEI_C8825D("_HUAWEI_C8825D", 12),
	_HUAWEI_U8950D("_HUAWEI_U8950D", 13),
	_HUAWEI_Y210_0010("_HUAWEI_Y210_0010", 14),
	_HUAWEI_D2_2010("_HUAWEI_D2_2010", 15),
	_HN3_U01("_HN3_U01", 16)
	;
	private int	id;
	private	String model;
	
	IphoneModelConfig$HUAWEI(String model, int id){
		this.model = model;
		this.id = id;
	}
	
	public String getModel() {
		return model;
	}
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
