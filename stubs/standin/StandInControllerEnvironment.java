/*
 * STAND-IN for the input devices that JInput reads; not part of the program.
 *
 * Machines without an input device JInput can read (no /dev/input, or Arm where
 * JInput has no native library) get these instead: a keyboard, a mouse, an
 * Xbox 360 gamepad and a joystick. JInput loads this class through its plug-in
 * property: -Djinput.plugins=standin.StandInControllerEnvironment, with
 * -Djinput.useDefaultPlugin=false to leave out the real plug-ins.
 *
 * A line typed on standard input, "<device> <component>" (Keyboard A,
 * Keyboard Left Control, Mouse Left, Gamepad 3, Joystick 12), presses that
 * component once: it reads 1 at the next poll of its device, then 0. A line
 * that names no device and component is reported on standard error and ignored.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

public class StandInControllerEnvironment extends ControllerEnvironment {

    private final Device[] devices = {
        new Device("Keyboard", Controller.Type.KEYBOARD, keys()),
        new Device("Mouse", Controller.Type.MOUSE, named("Left", "Right", "Middle", "Side", "Extra")),
        new Device("Gamepad (Xbox 360 Controller)", Controller.Type.GAMEPAD, numbered(10)),
        new Device("Joystick", Controller.Type.STICK, numbered(49)),
    };

    public StandInControllerEnvironment() {
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    press(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "stand-in input devices");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public Controller[] getControllers() {
        return devices.clone();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    private void press(String line) {
        String[] words = line.split(" ", 2);
        for (Device device : devices) {
            if (words.length == 2 && device.getName().split(" ")[0].equalsIgnoreCase(words[0])) {
                for (Component component : device.getComponents()) {
                    if (component.getName().equals(words[1])) {
                        ((Part) component).pressed.set(true);
                        return;
                    }
                }
            }
        }
        System.err.println("Stand-in input devices: no device and component '" + line
                + "'; type for example 'Keyboard A', 'Mouse Left', 'Gamepad 3' or 'Joystick 12'");
    }

    /** The keys as JInput names them (A, Escape, Left Control, Num 1, F5, ...). */
    private static Part[] keys() {
        List<Part> keys = new ArrayList<>();
        for (Field field : Component.Identifier.Key.class.getFields()) {
            try {
                keys.add(new Part((Component.Identifier) field.get(null)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys.toArray(new Part[0]);
    }

    private static Part[] named(String... names) {
        Part[] buttons = new Part[names.length];
        for (int i = 0; i < names.length; i++) {
            buttons[i] = new Part(new Component.Identifier.Button(names[i]));
        }
        return buttons;
    }

    private static Part[] numbered(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(i);
        }
        return named(names);
    }

    /** A key or button; a press lasts one poll of its device. */
    private static class Part extends AbstractComponent {
        final AtomicBoolean pressed = new AtomicBoolean();
        float value;

        Part(Component.Identifier identifier) {
            super(identifier.getName(), identifier);
        }

        @Override
        protected float poll() {
            return value;
        }

        @Override
        public boolean isRelative() {
            return false;
        }
    }

    private static class Device extends AbstractController {
        private final Controller.Type type;

        Device(String name, Controller.Type type, Part[] parts) {
            super(name, parts, new Controller[0], new Rumbler[0]);
            this.type = type;
        }

        @Override
        public Controller.Type getType() {
            return type;
        }

        @Override
        protected void pollDevice() {
            for (Component component : getComponents()) {
                Part part = (Part) component;
                // a pressed part reads 1 for one poll; a second press waits for the release
                if (part.value != 0) {
                    part.value = 0;
                } else if (part.pressed.getAndSet(false)) {
                    part.value = 1;
                }
            }
        }

        @Override
        protected boolean getNextDeviceEvent(Event event) {
            return false;
        }
    }
}
