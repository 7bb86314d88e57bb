/*
 * Pairs a JInput controller with one of its components so a scan can return both as a single
 * value. Either part may be null, since the setters accept any value, and toString then renders
 * the form "name(type)::component" with "null" in place of any missing part.
 */
package garrorio.keypoller;

import net.java.games.input.Component;
import net.java.games.input.Controller;

public class InputComponent
{
	private Controller parentController;
	private Component component;

	public InputComponent(Controller controller, Component component)
	{
		this.parentController = controller;
		this.component = component;
	}

	public Controller getParentController()
	{
		return parentController;
	}

	public void setParentController(Controller parentController)
	{
		this.parentController = parentController;
	}

	public Component getComponent()
	{
		return component;
	}

	public void setComponent(Component component)
	{
		this.component = component;
	}

	@Override
	public String toString()
	{
		String device = (parentController == null) ? "null" : (parentController.getName() + "(" + parentController.getType() + ")");
		String inputComponent = (component == null) ? "null" : component.getName();
		return device + "::" + inputComponent;
	}
}
