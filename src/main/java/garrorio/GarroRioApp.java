package garrorio;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GarroRioApp extends SingleFrameApplication
{
    /**
     * Holds the command-line arguments so other code can read them after launch; null until main
     * runs.
     */
    public static String[] args;
    
    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup()
    {
        show(new GarroRioView(this));
    }

    /**
     * No additional window configuration is done.
     */
    @Override
    protected void configureWindow(Window root)
    {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of GarroRioApp
     */
    public static GarroRioApp getApplication() {
        return Application.getInstance(GarroRioApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args)
    {
        // Stored before launch so the arguments are already set when startup runs.
        GarroRioApp.args = args;
        launch(GarroRioApp.class, args);
    }
}
