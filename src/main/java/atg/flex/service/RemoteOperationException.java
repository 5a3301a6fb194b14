package atg.flex.service;

public class RemoteOperationException extends RuntimeException {
    
    //-------------------------------------
    //
    // Variables
    //
    //-------------------------------------
    // Version information.
    public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/service/RemoteOperationException.java#2 $" + "$Change: 651448 $";

    //-------------------------------------
    //
    // Properties
    //
    //-------------------------------------

    private Object mAdditionalData;

    public void setAdditionalData(Object pAdditionalData) {
        mAdditionalData = pAdditionalData;
    }

    public Object getAdditionalData() {
        return mAdditionalData;
    }

    private String mAdditionalDataClass;

    public void setAdditionalDataClass(String pAdditionalDataClass) {
        mAdditionalDataClass = pAdditionalDataClass;
    }

    public String getAdditionalDataClass() {
        return mAdditionalDataClass;
    }

    private String mLocalMessage;

    public void setLocalMessage(String pLocalMessage) {
        mLocalMessage = pLocalMessage;
    }

    public String getLocalMessage() {
        return mLocalMessage;
    }

    private String mThrowableClass;

    public void setThrowableClass(String pThrowableClass) {
        mThrowableClass = pThrowableClass;
    }

    public String getThrowableClass() {
        return mThrowableClass;
    }

    private String mThrowableMessage;

    public void setThrowableMessage(String pThrowableMessage) {
        mThrowableMessage = pThrowableMessage;
    }

    public String getThrowableMessage() {
        return mThrowableMessage;
    }

    private String mStackTraceString;

    public String getStackTraceString() {
        return mStackTraceString;
    }

    public void setStackTraceString(String pStackTraceString) {
        mStackTraceString = pStackTraceString;
    }



    //-------------------------------------
    //
    // Constructors
    //
    //-------------------------------------

    /**
     * Constructor
     *
     * @param t A throwable instance.
     */
    public RemoteOperationException(Throwable t) {
        // The throwable's own fields are filled below so that its class, message and trace survive
        // as plain strings on the client side.
        super(t);

        // Uses the deepest cause's message, so a wrapped failure shows its root reason rather than
        // the wrapper's text.
        setLocalMessage(getDetailedErrorString(t));
        setThrowableClass(t.getClass().getName());
        setThrowableMessage(getThrowableMessage(t));
        constructStackTraceString(t);
    }

    /**
     * Constructor
     *
     * @param pMessage A message for the local exception.
     */
    public RemoteOperationException(String pMessage) {
        super(pMessage);
        // Without a throwable, the class, throwable message and stack trace properties stay null.
        setLocalMessage(pMessage);
    }

    /**
     * Constructor
     *
     * @param pMessage A message for the local exception.
     * @param t A throwable instance.
     */
    public RemoteOperationException(String pMessage, Throwable t) {
        super(pMessage, t);

        // For example, "Save failed" with a root cause message "timeout" gives "Save failed
        // timeout".
        setLocalMessage(pMessage + " " + getDetailedErrorString(t));
        setThrowableClass(t.getClass().getName());
        setThrowableMessage(getThrowableMessage(t));
        constructStackTraceString(t);
    }

    /**
     * Creates a string with the message from the deepest cause exception found.
     * @param t the Throwable to get message for.
     * @return the deepest cause exceptions message.
     */
        protected String getDetailedErrorString(Throwable t) {
            Throwable throwable = t;
            // Assumes the cause chain ends; a chain that loops back on itself would never leave
            // this loop.
            while (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
            return getThrowableMessage(throwable);
        }

    protected String getThrowableMessage(Throwable t) {
        String message = t.getMessage();
        // Falls back to the class name so the message is never null, for example
        // "java.lang.NullPointerException".
        if (message == null)
              message = t.getClass().getName();
        return message;
        }

    /**
     * Constructs a string showing the contents of stack trace for the given throwable,
     * including its nested causes, and stores it as the stackTraceString property.
     * @param t The throwable instance for which to construct a stack trace.
     */
        protected void constructStackTraceString(Throwable t) {
            StringBuffer buf = new StringBuffer();
            Throwable throwable = t;
            // Walk down to the deepest nested cause, appending each level's stack trace
            while (throwable.getCause() != null) {
                for (StackTraceElement ste : throwable.getStackTrace()) {
                    buf.append(ste.toString() + "\n");
                }
                throwable = throwable.getCause();
            }
            // The deepest cause has no further cause, so the loop above skips it and its frames
            // are added here.
            for (StackTraceElement ste : throwable.getStackTrace()) {
                    buf.append(ste.toString() + "\n");
            }
            setStackTraceString(buf.toString());
        }
}
