package ch.elrevio.groupemattei;

/**
 * Permission inner class used for GCM messages
 */
public final class Manifest {
    /**
     * Name of the package's own C2D_MESSAGE permission, used for GCM messages.
     */
    public final static class permission {
        public final static String C2D_MESSAGE = "ch.elrevio.groupemattei.permission.C2D_MESSAGE";
        
    }
}
