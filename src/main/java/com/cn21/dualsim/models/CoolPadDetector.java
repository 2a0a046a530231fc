/*
 * Chooses a DualSimInterface implementation by matching substrings of the lower-cased device
 * model. Models containing "5892" get no detection and receive null. For the other models, a
 * model-specific implementation is tried first, then a fixed fallback chain is walked until one
 * detect call returns non-null. For example, "xx7296" first tries CoolPadDualSimV2, and if that
 * gives null, the chain starts again from CoolPadDualSim.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

public class CoolPadDetector implements IDualDetector {
    @Override
    public DualSimInterface detect(Context context, boolean hasPermission) {
        DualSimInterface coolPadDual = null;
        // Lower-casing is needed for matches such as "5216d" and "d539" to work whatever case the
        // model reports.
        String model = DualSimUtils.getModel().toLowerCase();
        // 5892 机型不做检测
        if (model.indexOf("5892") == -1) {
            if (model.indexOf("7260") > -1
                || model.indexOf("5910") > -1 || model.indexOf("5832") > -1
                || model.indexOf("5830") > -1 || model.indexOf("7230") > -1
                || model.indexOf("7266") > -1 || model.indexOf("5855") > -1
                || model.indexOf("d539") > -1 || model.indexOf("5870") > -1){
                new CoolPadDualSim().detect(context, hasPermission);
            }
            // Only the first matching branch runs. "7290" and "7295" are checked before "7296",
            // and neither one is a substring of it.
            if (model.indexOf("7019") > -1){
                // 7019
                coolPadDual = new CoolPadDualSimV().detect(context, hasPermission);
            } else if (model.indexOf("7728") > -1){
                // 7728
                coolPadDual = new CommonDualSimW2().detect(context, hasPermission);
            }else if (model.indexOf("8056") > -1){
                // 8056
                coolPadDual = new CommonDualSimW1().detect(context, hasPermission);
            }else if (model.indexOf("5216d") > -1){
                // 5216D
                coolPadDual = new CoolPadDualSimV1().detect(context, hasPermission);
            }else if (model.indexOf("7290") > -1 || model.indexOf("7295") > -1){
                // 7290,7295
                coolPadDual = new MTKDualSim().detect(context, hasPermission);
            } else if (model.indexOf("7296") > -1){
                // 7296
                coolPadDual = new CoolPadDualSimV2().detect(context, hasPermission);
            }

            // The fallback order is fixed, so an earlier implementation that detects successfully
            // hides the later ones, even where a later one was already tried above and returned
            // null.
            if(coolPadDual ==null){
                coolPadDual = new CoolPadDualSim().detect(context, hasPermission);
            }
            if(coolPadDual == null){
                coolPadDual = new MTKDualSim().detect(context, hasPermission);
            }
            if(coolPadDual == null){
                coolPadDual = new MtkMSimDualSim().detect(context, hasPermission);
            }
			if(coolPadDual == null){
				coolPadDual = new CoolPadDualSimV().detect(context, hasPermission);
			}
		    if(coolPadDual == null){
			    coolPadDual = new CoolPadDualSimV1().detect(context, hasPermission);
		    }
		    if(coolPadDual == null){
			    coolPadDual = new CoolPadDualSimV2().detect(context, hasPermission);
		    }
		    if(coolPadDual == null){
			    coolPadDual = new CommonDualSimW2().detect(context, hasPermission);
		    }
		    if(coolPadDual == null){
			    coolPadDual = new CommonDualSimW1().detect(context, hasPermission);
		    }
        }
        return coolPadDual;
    }
}
