/*
 * Waits for the user to press a key or button on any device JInput reports, then maps that control
 * to a selection value that depends on the device type. scanInput first stores each component's
 * current poll value in map. It then polls every controller in turn until a non-analog component
 * moves from its stored value to a non-zero one. getControlSelection looks up that result by its
 * identifier name, and main runs one scan from the console and prints what it finds.
 */
package garrorio.keypoller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import garrorio.enums.GameControlSelection;
import garrorio.enums.IControlSelection;
import garrorio.enums.KeyControlSelection;
import garrorio.enums.MouseControlSelection;
import garrorio.enums.UnknownControlSelection;
import garrorio.enums.X360GameControlSelection;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

// ----------------------------------------------------------------------------
/**
 * Scans for input component selected by user.
 */
public class JInputScanner
{
	/**
	 * Last seen poll value for each component. It is rebuilt at the start of each scan, so a
	 * baseline from one scan never carries into the next.
	 */
	Map<Component, Float> map;

	public static void main(String[] args)
	{
		JInputScanner scanner = new JInputScanner();
		InputComponent inputComponent = scanner.scanInput();
		System.out.println("----");
		System.out.println(inputComponent);
	}

	/**
	 * Console entry used by main, which passes no parent component to the keyboard lookup.
	 */
	private InputComponent scanInput()
	{
		return scanInput(null);
	}

	/**
	 * Scans for control selection on JInput devices (keyboard, mouse, gamepad...)
	 *
	 * @param parent - parent component passed on to the keyboard control lookup
	 * @return selected control component
	 */
	public IControlSelection getControlSelection(JComponent parent)
	{
		InputComponent inputComponent = scanInput(parent);
		if (inputComponent == null)
		{
			return null;
		}
		Component component = inputComponent.getComponent();
		if (component == null)
		{
			return null;
		}
		Component.Identifier identifier = component.getIdentifier();
		if (identifier == null)
		{
			return null;
		}
		Controller parentController = inputComponent.getParentController();
		if (parentController == null)
		{
			return null;
		}
		Controller.Type type = parentController.getType();
		// A device of unknown type yields null, while any known type not matched below yields
		// CONTROL_UNKNOWN instead.
		if ((type == null) || type.equals(Controller.Type.UNKNOWN))
		{
			return null;
		}
		if (type.equals(Controller.Type.KEYBOARD))
		{
			return KeyControlSelection.KEY_UNKNOWN.getControlSelection(identifier.getName(), parent);
		}
		else if (type.equals(Controller.Type.MOUSE) || type.equals(Controller.Type.TRACKBALL))
		{
			return MouseControlSelection.MOUSE_UNKNOWN.getControlSelection(identifier.getName());
		}
		else if (type.equals(Controller.Type.GAMEPAD))
		{
			// Gamepads whose name contains this fixed marker use their own identifier table. All
			// other gamepads share the generic game table with sticks, wheels and rudders.
			if (parentController.getName().contains("Xbox 360"))
			{
				return X360GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
			}
			else
			{
				return GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
			}
		}
		else if (type.equals(Controller.Type.STICK) || type.equals(Controller.Type.FINGERSTICK) || type.equals(Controller.Type.WHEEL) || type.equals(Controller.Type.RUDDER))
		{
			return GameControlSelection.GAME_UNKNOWN.getControlSelection(identifier.getName());
		}
		return UnknownControlSelection.CONTROL_UNKNOWN;
	}

	/**
	 * Polls all controllers until a non-analog component changes to a non-zero value.
	 *
	 * @param parent - unused
	 * @return the pressed component and its controller
	 */
	private InputComponent scanInput(JComponent parent)
	{
		Controller[] controllers = initControllers();
		map = new HashMap<Component, Float>();

		for (Controller controller : controllers)
		{
			Component[] components = controller.getComponents();
			for (Component component : components)
			{
				// Baseline pass: a key already held when the scan starts is stored as non-zero. It
				// therefore counts only after it is released and pressed again.
				map.put(component, component.getPollData());
			}
		}

		while (true)
		{
			for (Controller controller : controllers)
			{
				controller.poll();
				Component[] components = controller.getComponents();
				for (Component component : components)
				{
					// A component with no stored value is treated as if it had been at zero.
					Float prevValue = map.get(component);
					if (prevValue == null)
					{
						prevValue = 0f;
					}
					float currValue = component.getPollData();
					// A release, where the value goes back to 0, and analog movement, such as an
					// axis going from 0 to 0.4, only update the stored value. A button going from
					// 0 to 1 ends the scan.
					if (currValue != prevValue)
					{
						if (currValue != 0f)
						{
							if (!component.isAnalog())
							{
								return new InputComponent(controller, component);
							}
						}
						map.put(component, currValue);
					}
				}
			}
		}
	}

	private Controller[] initControllers()
	{
		ControllerEnvironment ce = ControllerEnvironment.getDefaultEnvironment();
		Controller[] controllers = ce.getControllers();
		// Prints each controller with its index and type to standard output before scanning
		// begins.
		for (int i = 0; i < controllers.length; i++)
		{
			System.out.println(i + "[" + controllers[i].getType() + "]" + "::" + controllers[i].getName());
		}
		return controllers;
	}
}
