package zalritia.dm.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Utilities class contains some common and reused methods.
 */
public class Utilities
{
    /*
     * Initialize the logger with the name of this class.
     */
    private static final Logger logger = Logger.getLogger(Utilities.class.getName());

    /*
     * Get hold of the screen dimension, which is platform dependent.
     */
    private static Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Get default screen size of the current machine.
     * 
     * @return the screen dimension of the current machine.
     */
    public static Dimension getScreenDimension() {
        // The size is read once, when the class is loaded, and never refreshed. A later change in
        // resolution is not reflected.
        return screenDim;
    }
    
    /**
     * Get all the screen devices of the local graphics environment.
     * 
     * @return the screen devices of the local graphics environment.
     */
    public static GraphicsDevice[] getGraphicsDevice() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        return ge.getScreenDevices();
    }

    /**
     * Determine the shape of the virtual screen that combine all (possibly multiple)
     * physical screens.
     * 
     * @return the bounds of the virtual screen.
     */
    public static Rectangle getVirtualScreenDeviceBounds() {
        // With no screen devices this stays the empty rectangle at (0, 0).
        Rectangle virtualBounds = new Rectangle();

        GraphicsEnvironment ge = 
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (int j = 0; j < gs.length; j++) {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gc =
                gd.getConfigurations();
            // Each configuration's bounds are in virtual-screen coordinates, so their union covers
            // every screen in every configuration.
            for (int i=0; i < gc.length; i++) {
                virtualBounds =
                    virtualBounds.union(gc[i].getBounds());
            }
        }

        return virtualBounds;
    }
    
    /**
     * Get the last raster screen device of the local graphics environment.
     * 
     * @return the last raster screen device, or null if there is none.
     */
    public static GraphicsDevice getVirtualScreenDevice() {
        GraphicsDevice virtualDevice = null;
        
        GraphicsEnvironment ge = 
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (GraphicsDevice gd : gs) {
            // The loop does not stop at the first match, so the last raster screen in the array
            // wins. The result is null when no device is a raster screen.
            if (gd.getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                virtualDevice = gd;
            }
        }
        
        return virtualDevice;
    }
    
    /**
     * Update the title of the separator, a flat style titled line. This method is
     * particularly good for when the locale is changed.
     * 
     * @param sep the separator to be updated.
     * @param title the new title of the separator.
     */
    public static void updateTitleSeparator(JComponent sep, String title) {
        /*
         * Separator is a JGoodies label container which displays the titled line.
         * The label is found among its components.
         */
        for (Component comp: sep.getComponents()) {
            // Every JLabel child receives the title. A separator without a label is left
            // unchanged.
            if (comp instanceof JLabel) {
                JLabel label = (JLabel)comp;
                
                label.setText(title);
            }
        }
    }
    
    /**
     * Update the title, font size and color of the separator, a flat style titled
     * line. The title is made bold.
     * 
     * @param sep the separator to be updated.
     * @param title the new title of the separator.
     * @param size the new font size of the title.
     * @param color the new color of the title.
     */
    public static void updateTitleSeparator(JComponent sep, String title, int size, Color color) {
        /*
         * Separator is a JGoodies label container which displays the titled line.
         * The label is found among its components.
         */
        for (Component comp: sep.getComponents()) {
            if (comp instanceof JLabel) {
                 JLabel label = (JLabel)comp;        
                
                 label.setText(title);
                 // The int size widens to float for deriveFont(int, float), e.g. 16 becomes 16.0f.
                 // BOLD replaces the label's previous style.
                 label.setFont(label.getFont().deriveFont(Font.BOLD, size));
                 label.setForeground(color);
            }
        }
    }

    /**
     * Get the log level corresponding to the given log level integer.
     * 
     * @param i the log value
     * @return the corresponding log level enum object
     */
    public static Level getLogLevel(int i)
    {
    	// Only the exact intValue of the nine standard levels matches. Any other number, such as
    	// 850, falls through to INFO.
    	if (i == Level.ALL.intValue()) {
    		return Level.ALL;
    	}
    	else if (i == Level.CONFIG.intValue()) {
    		return Level.CONFIG;
    	}
    	else if (i == Level.FINE.intValue()) {
    		return Level.FINE;
    	}
    	else if (i == Level.FINER.intValue()) {
    		return Level.FINER;
    	}
    	else if (i == Level.FINEST.intValue()) {
    		return Level.FINEST;
    	}
    	else if (i == Level.INFO.intValue()) {
    		return Level.INFO;
    	}
    	else if (i == Level.OFF.intValue()) {
    		return Level.OFF;
    	}
    	else if (i == Level.SEVERE.intValue()) {
    		return Level.SEVERE;
    	}
    	else if (i == Level.WARNING.intValue()) {
    		return Level.WARNING;
    	}
    	
    	/*
    	 * Default value.
    	 */
    	return Level.INFO;
    }
    
}
