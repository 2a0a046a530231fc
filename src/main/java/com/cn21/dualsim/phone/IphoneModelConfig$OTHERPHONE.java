/*
 * Enumerates device model tags from several vendors, each carrying a model string equal to its own
 * name and a sequential id from 0 to 59. getModel and getId read these values, and setId and
 * setModel overwrite them on the shared constant for every holder.
 */
package com.cn21.dualsim.phone;

public enum IphoneModelConfig$OTHERPHONE {
	
	_A6388("_A6388", 0),
	_A8188("_A8188", 1),
	_E10I("_E10I", 2),
	_X10I("_X10I", 3),
	_U20I("_U20I", 4),
	_E15I("_E15I", 5),
	_ST25I("_ST25I", 6),
	_MT15I("_MT15I", 7),
	_R800I("_R800I", 8),
	_SK17I("_SK17I", 9),
	_MT25I("_MT25I", 10),
	_E16I("_E16I", 11),
	_GT540("_GT540", 12),
	_LG_P500("_LG_P500", 13),
	_LG_P990("_LG_P990", 14),
	_LG_P970("_LG_P970", 15),
	_LG_P725("_LG_P725", 16),
	_3GW100("_3GW100", 17),
	_LENOVO_A60("_LENOVO_A60", 18),
	_LENOVO_P70("_LENOVO_P70", 19),
	_LENOVO_A750("_LENOVO_A750", 20),
	_LENOVO_A789("_LENOVO_A789", 21),
	_LENOVO_A366T("_LENOVO_A366T", 22),
	_LENOVO_A500("_LENOVO_A500", 23),
	_ZTE_C_N600("_ZTE_C_N600", 24),
	_ZTE_T_U880("_ZTE_T_U880", 25),
	_ZTE_T_U960S("_ZTE_T_U960S", 26),
	_ZTE_T_U960("_ZTE_T_U960", 27),
	_ZTE_C_N760("_ZTE_C_N760", 28),
	_ZTE_C_R750("_ZTE_C_R750", 29),
	_ZTE_U_V880("_ZTE_U_V880", 30),
	_ZTE_U_X850("_ZTE_U_X850", 31),
	_ZTE_C_N880S("_ZTE_C_N880S", 32),
	_ZTE_V889D("_ZTE_V889D", 33),
	_ZTE_N880E("_ZTE_N880E", 34),
	_ZTE_V970("_ZTE_V970", 35),
	_MEIZU_M9("_MEIZU_M9", 36),
	_MEIZU_MX("_MEIZU_MX", 37),
	_D530("_D530", 38),
	_N930("_N930", 39),
	_D539("_D539", 40),
	_5855("_5855", 41),
	_DELL_V04B("_DELL_V04B", 42),
	_COOLPAD_W706("_COOLPAD_W706", 43),
	_5860("_5860", 44),
	_7260("_7260", 45),
	_SH8128U("_SH8128U", 46),
	_W606("_W606", 47),
	_K_TOUCH_E619("_K_TOUCH_E619", 48),
	_ALCATEL_OT_980("_ALCATEL_OT_980", 49),
	_LIQUID("_LIQUID", 50),
	_HE_N6E("_HE_N6E", 51),
	_GARMIN_ASUS_A10("_GARMIN_ASUS_A10", 52),
	_GARMIN_ASUS_A50("_GARMIN_ASUS_A50", 53),
	_E800("_E800", 54),
	_MOTOROLA_XT502("_MOTOROLA_XT502", 55),
	_R801("_R801", 56),
	_JY_G2("_JY_G2", 57),
	_LENOVO_P780("_LENOVO_P780", 58),
	_LENOVO_A300("_LENOVO_A300", 59)
	;
	/**
	 * Starts equal to ordinal() but diverges once setId is called.
	 */
	private int	id;
	private	String model;
	
	/**
	 * Runs once per constant at class initialization with the literal pair from its declaration.
	 */
	IphoneModelConfig$OTHERPHONE(String model, int id){
		this.model = model;
		this.id = id;
	}
	
	public String getModel() {
		return model;
	}
	public int getId() {
		return id;
	}

	/**
	 * This does not reorder the constants or change ordinal(). Only getId reflects the new value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
