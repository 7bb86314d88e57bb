package garrorio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import garrorio.ActionMaps;
import garrorio.ActionPanel.ActionSelection;
import garrorio.ActionTableModel;
import garrorio.GarroRioView;
import garrorio.MappingPanel;

/**
 * Methods for populating the actions that MWLL supports and managing 
 *    the associated data for them, including checking their key 
 *    mappings for conflicts.
 */
public class ActionModel  {

	/** 
	 * Actions that belong to the default action map, shared by every panel.
	 */
	public static final String[] defaultActions = { 
		"hud_night_vision",        		// Toggle night vision
		"hud_thermal_vision",      		// Toggle thermovision
		"attack1",                   	// Fire weapon
		"zoom",                        	// Toggle zoom
		"xi_zoom",                     	// Toggle zoom
		"use",                     		// Use, get in/out vehicle
		"xi_use",                     	// Use, get in/out vehicle
		"buyammo",                 		// Auto buy ammo
		"hud_show_pda_map",        		// Show map
		"hud_buy_weapons",         		// Show buy menu
		"hud_openteamchat",        		// Team chat
		"hud_openchat",            		// Chat
		"voice_chat_talk",         		// Voice Chat
		"toggle_radar_mode",            // Active/passive toggle radar
		"track_previous_enemy",         // Target locks
		"track_next_enemy",
		"track_nearest_enemy",
		"track_previous_friendly",
		"track_next_friendly",
		"track_reticule"
    };
	
	/** 
	 * Actions which get a matching stop action mapped alongside them.
	 */
	public static final String[] startStopActions = { 
		"Fire_Current_Group",        // Fire selected group
        "Fire_Group1",
        "Fire_Group2",
        "Fire_Group3",
        "Fire_Group4",
        "Fire_Group5",
        "Fire_Group6",
        "XI_Fire_Current_Group",
        "XI_Fire_Group1",
        "XI_Fire_Group2",
        "XI_Fire_Group3",
        "XI_Fire_Group4",
        "XI_Fire_Group5",
        "XI_Fire_Group6"
    };
	

	/**
	 * Check if the given action name is one which needs a matching stop action.
	 * @param actionName 
	 */
	public static boolean isStartStopAction(String actionName) {
		// The match is exact and case-sensitive against startStopActions.
		if(actionName == null)
			return false;
		
		for(String chkAction: startStopActions) {
			if(chkAction.equals(actionName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check if the given action name belongs to the default action map.
	 * @param actionName 
	 */
	public static boolean isDefaultAction(String actionName) {
		// The match is exact and case-sensitive against defaultActions.
		if(actionName == null)
			return false;
		
		for(String chkAction: defaultActions) {
			if(chkAction.equals(actionName)) {
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * Adds a category header row, optionally preceded by a separator row.
	 */
	private static void addCategoryRow(String categoryName, ActionTableModel model,boolean preSeparator) {
		// Null arguments add nothing and do not throw.
		if(model == null || categoryName == null)
			return;
		
		// Every call except the first category of each panel passes true, so a table never starts
		// with a blank row.
		if(preSeparator) {
			addSeparatorRow(model);
		}
		
		model.addRow(new ActionSelection(categoryName));
	}
	
	/** Adds an empty separator row. */
	private static void addSeparatorRow(ActionTableModel model) {
		if(model == null)
			return;
		
		model.addRow(new ActionSelection(null));
	}
	
	/**
	 * Populates the model table with the Player Actions we support.
	 * 
	 * @return 
	 *  ActionTableModel containing the actions we will bind with, ready to show on a table!
	 */
	public static ActionTableModel populatePlayerActions() {
		ActionTableModel model = new ActionTableModel();
		
		// Rows appear in the table in the order they are added here, with each category header
		// directly above its actions.
		addCategoryRow("Movement",model,false);
		model.addRow(new ActionSelection("Aim left/right", "rotateyaw", true));
        model.addRow(new ActionSelection("Aim up/down", "rotatepitch", true));
        model.addRow(new ActionSelection("(X) Move forward/backward", "xi_movey", true));
        model.addRow(new ActionSelection("Move forward", "moveforward"));
        model.addRow(new ActionSelection("Move backward", "moveback"));
        model.addRow(new ActionSelection("(X) Strafe left/right", "xi_movex", true));
        model.addRow(new ActionSelection("Strafe left", "moveleft"));
        model.addRow(new ActionSelection("Strafe right", "moveright"));
         model.addRow(new ActionSelection("(X) Aim left/right", "xi_rotateyaw", true));
        model.addRow(new ActionSelection("(X) Aim up/down", "xi_rotatepitch", true));
        
        addCategoryRow("Actions",model,true);
       model.addRow(new ActionSelection("Use / Get in / Eject", "use"));
       model.addRow(new ActionSelection("(X) Use / Get in / Eject", "xi_use"));
                model.addRow(new ActionSelection("Crouch", "crouch"));
        model.addRow(new ActionSelection("Sprint", "sprint"));
        model.addRow(new ActionSelection("Jump", "jump"));
        model.addRow(new ActionSelection("Rotate suit left", "leanleft"));
       model.addRow(new ActionSelection("Rotate suit right", "leanright"));
        
        addCategoryRow("Weapons",model,true);
        model.addRow(new ActionSelection("Fire weapon", "attack1"));
       model.addRow(new ActionSelection("Select main weapon", "medium"));
       model.addRow(new ActionSelection("Select next weapon", "nextitem"));
    model.addRow(new ActionSelection("Select previous weapon", "previtem"));
        model.addRow(new ActionSelection("Select rocket", "explosive"));
        model.addRow(new ActionSelection("Throw grenade", "grenade"));
        model.addRow(new ActionSelection("(X) Throw grenade", "xi_grenade"));
        model.addRow(new ActionSelection("Change grenade", "handgrenade"));
        model.addRow(new ActionSelection("(X) Change grenade", "xi_handgrenade"));
        model.addRow(new ActionSelection("Drop weapon", "drop"));
        
        addCategoryRow("Equipment",model,true);
        model.addRow(new ActionSelection("Toggle night vision", "hud_night_vision"));
      model.addRow(new ActionSelection("Toggle zoom", "zoom"));
      model.addRow(new ActionSelection("(X) Toggle zoom", "xi_zoom"));
       model.addRow(new ActionSelection("Toggle lights", "lights"));
       
       addCategoryRow("Targeting",model,true);
   model.addRow(new ActionSelection("Toggle radar active/passive","toggle_radar_mode"));
       model.addRow(new ActionSelection("Target reticule", "track_reticule"));
       model.addRow(new ActionSelection("Target nearest enemy", "track_nearest_enemy"));
       model.addRow(new ActionSelection("Target next enemy", "track_next_enemy"));
       model.addRow(new ActionSelection("Target previous enemy", "track_previous_enemy"));
     model.addRow(new ActionSelection("Target next friendly", "track_next_friendly"));
     model.addRow(new ActionSelection("Target previous friendly", "track_previous_friendly"));
     
     addCategoryRow("HUD",model,true);
         model.addRow(new ActionSelection("Show map", "hud_show_pda_map"));
         model.addRow(new ActionSelection("Show buy menu", "hud_buy_weapons"));
         model.addRow(new ActionSelection("Auto buy ammo", "buyammo"));
         model.addRow(new ActionSelection("Chat", "hud_openchat"));
         model.addRow(new ActionSelection("Team chat", "hud_openteamchat"));
         model.addRow(new ActionSelection("Voice chat", "voice_chat_talk"));
			// MWLL C-Bill donation menu
		model.addRow(new ActionSelection("Toggle C-bill donation menu","Toggle_CBill_Menu"));
		model.addRow(new ActionSelection("Confirm C-bill donation","Confirm_CBill_Menu"));
		model.addRow(new ActionSelection("Choose C-bill amount","Choose_CBill_Amount"));
		model.addRow(new ActionSelection("Choose C-bill player","Choose_CBill_Player"));
		model.addRow(new ActionSelection("Next C-bill option","Next_CBill_Option"));
		model.addRow(new ActionSelection("Prev C-bill option","Prev_CBill_Option"));
         
         return model;
	}

	/* ---------------------------------------------------------------------------------------*/
	/*                           Vehicle Mapping Actions									  */
	/* ---------------------------------------------------------------------------------------*/
	
	/**
	 * Vehicle actions, vehicle weapon control actions, and vehicle-specific HUD commands.
	 */
	public static ActionTableModel populateVehicleActions() {
		ActionTableModel model = new ActionTableModel();
		addCategoryRow("Throttle",model,false);
		// "SetThrottleval" is paired with "EnableThrottleval" by getMirroredActionNames.
		model.addRow(new ActionSelection("Set throttle value", "SetThrottleval", true));
		model.addRow(new ActionSelection("Throttle stop", "v_brake"));
		
		addCategoryRow("Motion Actions",model,true);
        model.addRow(new ActionSelection("Center torso/turret", "CenterTorso"));
        model.addRow(new ActionSelection("MASC / Boost", "v_boost"));
        model.addRow(new ActionSelection("Reverse throttle", "SetThrottleReverse"));
	
        addCategoryRow("Weapons",model,true);
	model.addRow(new ActionSelection("Toggle group fire", "firemode"));
		
		 // The fire-group actions here are all in startStopActions, so each one also gets a
		 // matching stop action.
		 model.addRow(new ActionSelection("Fire current group", "Fire_Current_Group"));
	 model.addRow(new ActionSelection("Fire group 1", "Fire_Group1"));
 model.addRow(new ActionSelection("Fire group 2", "Fire_Group2"));
 model.addRow(new ActionSelection("Fire group 3", "Fire_Group3"));
 model.addRow(new ActionSelection("Fire group 4", "Fire_Group4"));
 model.addRow(new ActionSelection("Fire group 5", "Fire_Group5"));
 model.addRow(new ActionSelection("Fire group 6", "Fire_Group6"));
 
model.addRow(new ActionSelection("(X) Fire current group", "XI_Fire_Current_Group", false,true));
model.addRow(new ActionSelection("(X) Fire group 1", "XI_Fire_Group1", false,true));
model.addRow(new ActionSelection("(X) Fire group 2", "XI_Fire_Group2", false,true));
model.addRow(new ActionSelection("(X) Fire group 3", "XI_Fire_Group3", false,true));
model.addRow(new ActionSelection("(X) Fire group 4", "XI_Fire_Group4", false,true));
model.addRow(new ActionSelection("(X) Fire group 5", "XI_Fire_Group5", false,true));
model.addRow(new ActionSelection("(X) Fire group 6", "XI_Fire_Group6", false,true));
 
  model.addRow(new ActionSelection("Toggle Weapon Grouping", "Toggle_Weapon"));
  model.addRow(new ActionSelection("Next Weapon", "Next_Weapon"));
  model.addRow(new ActionSelection("Previous Weapon", "Previous_Weapon"));
	model.addRow(new ActionSelection("Next Weapon Group", "Next_Weapon_Group"));
  model.addRow(new ActionSelection("Previous Weapon Group", "Previous_Weapon_Group"));
  
  addCategoryRow("Core Actions",model,true);
  model.addRow(new ActionSelection("Powerup/shutdown", "Toggle_Powerup_Shutdown"));
  model.addRow(new ActionSelection("Override auto shutdown", "Toggle_Auto_Shutdown"));
  model.addRow(new ActionSelection("Flush coolant", "Flush_Coolant"));
	
	addCategoryRow("HUD",model,true);
	model.addRow(new ActionSelection("Sell Vehicle", "sell"));
	 // MWLL C-Bill donation menu
		model.addRow(new ActionSelection("Toggle C-bill donation menu","Toggle_CBill_Menu"));
		model.addRow(new ActionSelection("Confirm C-bill donation","Confirm_CBill_Menu"));
		model.addRow(new ActionSelection("Choose C-bill amount","Choose_CBill_Amount"));
		model.addRow(new ActionSelection("Choose C-bill player","Choose_CBill_Player"));
		model.addRow(new ActionSelection("Next C-bill option","Next_CBill_Option"));
		model.addRow(new ActionSelection("Prev C-bill option","Prev_CBill_Option"));
		
		addCategoryRow("Throttle Extended Actions",model,true);
 // The suffix is tenths of full throttle. For example, "SetThrottle7" is 70% and "SetThrottle10"
 // is 100%.
 model.addRow(new ActionSelection("Set throttle 0%", "SetThrottle0"));
 model.addRow(new ActionSelection("Set throttle 10%", "SetThrottle1"));
 model.addRow(new ActionSelection("Set throttle 20%", "SetThrottle2"));
 model.addRow(new ActionSelection("Set throttle 30%", "SetThrottle3"));
 model.addRow(new ActionSelection("Set throttle 40%", "SetThrottle4"));
 model.addRow(new ActionSelection("Set throttle 50%", "SetThrottle5"));
 model.addRow(new ActionSelection("Set throttle 60%", "SetThrottle6"));
 model.addRow(new ActionSelection("Set throttle 70%", "SetThrottle7"));
 model.addRow(new ActionSelection("Set throttle 80%", "SetThrottle8"));
 model.addRow(new ActionSelection("Set throttle 90%", "SetThrottle9"));
 model.addRow(new ActionSelection("Set throttle 100%", "SetThrottle10"));
 model.addRow(new ActionSelection("Toggle ramping/instant throttle", "Toggle_Ramping_Throttle"));  
		
		return model;
	}

	/* ---------------------------------------------------------------------------------------*/
	/*                           Mech Mapping Actions									      */
	/* ---------------------------------------------------------------------------------------*/
	
	/**
	 * Actions available to Mechs.
	 */
	public static ActionTableModel populateMechActions() {
		// Each populate method builds a new model on every call. No rows are shared between panels
		// or between calls.
		ActionTableModel model = new ActionTableModel();
		addCategoryRow("Movement",model,false);
        model.addRow(new ActionSelection("Torso twist left/right", "v_rotateyaw", true));
        model.addRow(new ActionSelection("Torso aim up/down", "v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Torso twist left/right", "xi_v_rotateyaw", true));
        model.addRow(new ActionSelection("(X) Torso aim up/down", "xi_v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Turn chassis left/right", "xi_v_movex", true));
     model.addRow(new ActionSelection("Turn left", "v_turnleft"));
        model.addRow(new ActionSelection("Turn right", "v_turnright"));
                
        addCategoryRow("Throttle",model,true);
        model.addRow(new ActionSelection("Increase throttle", "v_moveforward"));
    model.addRow(new ActionSelection("Decrease throttle", "v_moveback"));
        model.addRow(new ActionSelection("(X) Move chassis forward/back", "xi_v_movey", true));
     
        addCategoryRow("Motion Actions",model,true);
        model.addRow(new ActionSelection("Crouch", "v_crouch"));
        model.addRow(new ActionSelection("Jump jets", "jump_jets"));
    
        return model;
	}

	/* ---------------------------------------------------------------------------------------*/
	/*                           Tank Mapping Actions									      */
	/* ---------------------------------------------------------------------------------------*/
	
	/**
	 * Actions available to Tanks.
	 */
	public static ActionTableModel populateTankActions() {
		ActionTableModel model = new ActionTableModel();
		addCategoryRow("Movement",model,false);
       model.addRow(new ActionSelection("Torso twist left/right", "v_rotateyaw", true));
        model.addRow(new ActionSelection("Torso aim up/down", "v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Torso twist left/right", "xi_v_rotateyaw", true));
        model.addRow(new ActionSelection("(X) Torso aim up/down", "xi_v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Turn chassis left/right", "xi_v_movex", true));
    model.addRow(new ActionSelection("Turn left", "v_turnleft"));
        model.addRow(new ActionSelection("Turn right", "v_turnright"));

        addCategoryRow("Throttle",model,true);
        model.addRow(new ActionSelection("Move forward", "v_moveforward"));
        model.addRow(new ActionSelection("Move backward", "v_moveback"));
        model.addRow(new ActionSelection("(X) Move chassis forward/back", "xi_v_movey", true));
    
        addCategoryRow("Motion Actions",model,true);
        model.addRow(new ActionSelection("Deploy", "deploy"));
        return model;
	}

	/* ---------------------------------------------------------------------------------------*/
	/*                           VTOL Mapping Actions									      */
	/* ---------------------------------------------------------------------------------------*/
	
	/**
	 * Actions available to VTOLs.
	 */
	public static ActionTableModel populateVtolActions() {
		ActionTableModel model = new ActionTableModel();
	
		addCategoryRow("Pitch",model,false);

		model.addRow(new ActionSelection("Pitch up/down", "v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Pitch up/down", "xi_v_rotatepitch", true));
        model.addRow(new ActionSelection("Pitch up", "v_pitchup"));
        model.addRow(new ActionSelection("Pitch down", "v_pitchdown"));
      
		addCategoryRow("Turn",model,true);
        model.addRow(new ActionSelection("(X) Turn left/right", "xi_v_rotateyaw", true));  
    model.addRow(new ActionSelection("Turn left", "v_turnleft"));
        model.addRow(new ActionSelection("Turn right", "v_turnright"));
     
		addCategoryRow("Rotate/Roll",model,true);
		  model.addRow(new ActionSelection("Rotate/Roll left/right", "v_rotateroll", true));
       model.addRow(new ActionSelection("(X) Roll left/right", "xi_v_movex", true));
        model.addRow(new ActionSelection("Rotate/Roll left", "v_rollleft"));
        model.addRow(new ActionSelection("Rotate/Roll right", "v_rollright"));
        
		addCategoryRow("Throttle/Vertical Move",model,true);
        model.addRow(new ActionSelection("(X) Throttle (Move up/down)", "xi_v_movey", true));
        model.addRow(new ActionSelection("Move up", "v_moveup"));
    model.addRow(new ActionSelection("Move down", "v_movedown"));
        
        return model;
	}

	
	/* ---------------------------------------------------------------------------------------*/
	/*                           Aerospace Mapping Actions							     	  */
	/* ---------------------------------------------------------------------------------------*/
	
	/**
	 * Actions available to Aerospace fighters.
	 */
	public static ActionTableModel populateAerospaceActions() {
		ActionTableModel model = new ActionTableModel();
		
        addCategoryRow("Pitch",model,false);
		model.addRow(new ActionSelection("Pitch up/down", "v_rotatepitch", true));
        model.addRow(new ActionSelection("(X) Pitch up/down", "xi_v_rotatepitch", true));
       model.addRow(new ActionSelection("Pitch up", "v_pitchup"));
  model.addRow(new ActionSelection("Pitch down", "v_pitchdown"));
        
		addCategoryRow("Turn",model,true);
        model.addRow(new ActionSelection("(X) Turn left/right", "xi_v_rotateyaw", true));  
  model.addRow(new ActionSelection("Turn left", "v_turnleft"));
        model.addRow(new ActionSelection("Turn right", "v_turnright"));
   
		addCategoryRow("Rotate/Roll",model,true);
    model.addRow(new ActionSelection("Rotate/Roll left/right", "v_rotateroll", true));
        model.addRow(new ActionSelection("(X) Roll left/right", "xi_v_movex", true));
    model.addRow(new ActionSelection("Rotate/Roll left", "v_rollleft"));
    model.addRow(new ActionSelection("Rotate/Roll right", "v_rollright"));
                
        addCategoryRow("Throttle", model, true);
        model.addRow(new ActionSelection("(X) Throttle", "xi_v_movey", true));
    // Throttle here reuses the "v_moveup" and "v_movedown" names from the VTOL panel. Each panel
    // resolves them to its own action map.
    model.addRow(new ActionSelection("Increase throttle", "v_moveup"));
    model.addRow(new ActionSelection("Decrease throttle", "v_movedown"));
        
		addCategoryRow("Motion Actions", model, true);
    model.addRow(new ActionSelection("Level out", "levelout"));

		return model;
		
	}
	
	/**
	 * Get the name of the action map, based on the type of panel 
	 *   the action is being managed from.
	 */
	public static String getActionMapName(String actionName,
										  MappingPanel.PanelType panelType) {
		String actionMapName = null;
		
		// Membership in defaultActions overrides the panel. "use", "attack1" and "zoom" on the
		// player panel resolve to "default", not "player".
		if(isDefaultAction(actionName)) {
			actionMapName = "default";
		}
		else {
			// If the action is not a default one and the panel type is null or unlisted, the
			// result is null. That null is passed straight on to ActionMaps.
			if(MappingPanel.PanelType.PLAYER == panelType)
				actionMapName = "player";
			else if(MappingPanel.PanelType.VEHICLE == panelType)
				actionMapName = "vehicle";
			else if(MappingPanel.PanelType.MECH == panelType)
				actionMapName = "mech";
			else if(MappingPanel.PanelType.TANK == panelType)
				actionMapName = "tank";
			else if(MappingPanel.PanelType.VTOL == panelType)
				actionMapName = "vtol";
			else if(MappingPanel.PanelType.AEROSPACE == panelType)
				actionMapName = "aerospace";
		}
		
		return actionMapName;
	}
	
	/**
	 * Some actions aren't meant to be mapped alone, we need to find the 
	 *   pairing that completes the behavior of the action.
	 */
	public static List<String> getMirroredActionNames(String actionName) {
		// The result is never null and holds at most one name. It is empty for null or for actions
		// without a pairing.
		List<String> mirrors = new ArrayList<>();

		if(actionName == null)
			return mirrors;
		
		if(isStartStopAction(actionName)) {
			String stopActionName;
			// The "XI_" prefix is kept in front of "Stop_". For example, "XI_Fire_Group3" maps to
			// "XI_Stop_Fire_Group3", while "Fire_Group3" maps to "Stop_Fire_Group3".
			if(actionName.startsWith("XI_")) {
				stopActionName = "XI_Stop_" + actionName.substring(3,
						actionName.length());
			}
			else
				stopActionName = "Stop_" + actionName;
			
			mirrors.add(stopActionName);
		}
		// Keep separate from start-stop actions, this is not one of those
		else if("SetThrottleval".equals(actionName)) {
			mirrors.add("EnableThrottleval");
		}
		else if("jump".equals(actionName)) {
			// "jump_jets" is also listed as its own row on the mech panel.
			mirrors.add("jump_jets");
		}
		
		return mirrors;
	}
	
	/**
	 * Run our conflict detection system - check each key mapping against
	 *   all other key mappings.
	 * @param actionTable
	 *   The table to check for key conflicts.
	 * @param panelType
	 *   The type of panel the table belongs to.
	 * @return
	 *   True if any mapping conflict was detected, false if not.
	 */
	public static boolean performConflictCheck(JTable actionTable,MappingPanel.PanelType panelType) {
		if(actionTable == null)
			return false;
		
		boolean hasConflict = false;
		
		// Base key -> the first action found using it
		HashMap<String,ActionSelection> keyTable = new HashMap<>(0);
		
		// The table model must be a DefaultTableModel whose column 0 holds an ActionSelection on
		// every row; any other model or cell type fails with a ClassCastException here or below.
		DefaultTableModel model = (DefaultTableModel) actionTable.getModel();
		int numActions = model.getRowCount();
		if(numActions == 0 || model.getColumnCount() == 0)
			return false;
		
		// Every row is checked against one shared key table, whatever action map it resolves to. A
		// default-map action and a panel-map action bound to the same base key are therefore
		// reported as a conflict.
		for(int i = 0; i < numActions; i ++) {
			ActionSelection actionObj = (ActionSelection) model.getValueAt(i,0);
			
			// We don't care about category headers
			if(actionObj.isCategoryHeader()) {
				continue;
			}
			
			// Reset old conflicts, we have to cause we are doing a full removal
			//  check each run
			actionObj.setHasConflict(false);
			actionObj.setConflictMessage(null);
			
			String actionName = actionObj.getActionName();
			String actionMapName = getActionMapName(actionName,panelType);
			
			List<String> keys = ActionMaps.getActionKeys(
					actionMapName,
					actionName);
			// An action with no key list is flagged as missing and takes no part in the conflict
			// check. This method only ever sets the layout-wide missing flag to true and never
			// clears it.
			if(keys == null) {
				actionObj.setIsMissing(true);
				// Set missing action flag on layout, unless its just one of the optional actions
				if(!actionObj.isOptional())
					GarroRioView.reference.setWorkingHasMissingActions(true);
				continue;
			}
			else
				actionObj.setIsMissing(false);
			
			// Cycle through keys on the key-mapping action, check each one
			for(String thisKey : keys) {
				// Both a null element and the literal text "null" count as no binding. So do empty
				// strings, so none of them can clash with each other.
				if(thisKey == null || thisKey.equals("null") || 
					thisKey.length() == 0)
					continue;
				
				// Strip away the invert and raw action settings from 
				//   our key to ignore them, we want the base key
				thisKey = thisKey.replaceFirst("inv","").replaceFirst("raw", "");
				
				// Do we already use this key?
				if(keyTable.containsKey(thisKey)) {
					ActionSelection conflictActionObj = keyTable.get(thisKey);
					
					// See if the two conflicting actions are the same action
					//  if they are we can say its a simpe "redundant mapping"
					if(conflictActionObj == actionObj) {
						actionObj.setHasConflict(true);
						// Messages take the form "key;text", with the key before the first
						// semicolon. Each conflict overwrites the previous message, so an action
						// with several clashes keeps only the last one found.
						actionObj.setConflictMessage(thisKey + 
								";Key is already assigned to this action.");
					}
					else {
						actionObj.setHasConflict(true);
						actionObj.setConflictMessage(thisKey + 
								";Conflicts with '" + 
								conflictActionObj.getDisplayName() +
								"'.");
						// The first holder of the key is marked as well, so both sides of a pair
						// show the conflict. The key stays registered to that first holder, so a
						// third user of the same key is paired with the first action, not the
						// second.
						conflictActionObj.setHasConflict(true);
						conflictActionObj.setConflictMessage(thisKey +
								";Conflicts with '" +
								actionObj.getDisplayName() +
								"'.");
					}
					
					// Something is still a conflict!
					hasConflict = true;
				}
				// Add new key, no conflict so this action isn't the thing to worry about now
				else {
					// The first action to use a base key owns it for the rest of this run.
					keyTable.put(thisKey,actionObj);
				}
			}
		}
		
		return hasConflict;
	}
	
	
	/**
	 * Return the actionmap keys corresponding to the given action.
	 * @param actionObj
	 * @param panelType
	 * @return
	 *   The mapped keys, or null if the action is not mapped.
	 */
	public static List<String> getActionKeys(ActionSelection actionObj,
									  MappingPanel.PanelType panelType) {
		// A null selection gives null, the same result as an unmapped action.
		if(actionObj == null)
			return null;
		
		String actionName = actionObj.getActionName();
		
		// The map is resolved the same way as in performConflictCheck, so both read the same key
		// list for a given row.
		String actionMapName = getActionMapName(actionName,panelType);

		return ActionMaps.getActionKeys(actionMapName,actionName);
	}
}
