/*
 * Lists model tags with sequential ids from 0 to 26, and each model string matches its constant's
 * name.
 */
package com.cn21.dualsim.phone;

public enum IphoneModelConfig$SAMSUNG {
	
	_SHW_M110S("_SHW_M110S", 0),
	_SCH_I909("_SCH_I909", 1),
	_GT_I5700("_GT_I5700", 2),
	_NEXUS_S("_NEXUS_S", 3),
	_SCH_I579("_SCH_I579", 4),
	_GT_T959("_GT_T959", 5),
	_SCH_I559("_SCH_I559", 6),
	_SCH_I809("_SCH_I809", 7),
	_GT_I6500U("_GT_I6500U", 8),
	_SCH_I569("_SCH_I569", 9),
	_GT_I9008L("_GT_I9008L", 10),
	_GT_S5570("_GT_S5570", 11),
	_GT_S5830("_GT_S5830", 12),
	_GT_I9300("_GT_I9300", 13),
	_GT_I9268("_GT_I9268", 14),
	_GT_I9225("_GT_I9225", 15),
	_GT_I9308("_GT_I9308", 16),
	_GT_S7568("_GT_S7568", 17),
	_GT_I9100G("_GT_I9100G", 18),
	_GALAXY_NEXUS("_GALAXY_NEXUS", 19),
	_GT_N7000("_GT_N7000", 20),
	_GT_N7108("_GT_N7108", 21),
	_GT_S5820("_GT_S5820", 22),
	_GT_I9100("_GT_I9100", 23),
	_SAMSUNG_SGH_I997("_SAMSUNG_SGH_I997", 24),
	_SCH_N719("_SCH_N719", 25),
	_GT_N7100("_GT_N7100", 26);
	/**
	 * Each constant holds mutable state. setId and setModel change it for every user, and nothing
	 * restores the declared values.
	 */
	private int	id;
	private	String model;
	
	IphoneModelConfig$SAMSUNG(String model, int id){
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
