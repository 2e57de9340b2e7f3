/*
 * Serves the program's arguments as read-only values. setArgs stores a copy of the arguments in a
 * static volatile array that every accessor shares. Each accessor looks the array up again on
 * every read, so setArgs must run before values are read, and the values change if setArgs runs
 * again. newAccessor selects the argument by position when an index attribute is given and by
 * option name otherwise. The element text is the fallback value, and every write throws.
 */
package com.mitatia.framework.data.accessor.commandline;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IAccessorFactory;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;

import java.util.Map;

/**
 * Makes read-only accessors over the program's command-line arguments (<code>source='commandline'</code>):
 * attribute <code>index</code> names an argument by position, attribute <code>option</code> (default
 * '-' and the accessor's name) the argument that follows that option. The element text is the value
 * when the argument is absent.
 */
public final class CommandLineAccessorFactory implements IAccessorFactory {

    private static final CommandLineAccessorFactory gInstance = new CommandLineAccessorFactory();

    /**
     * Empty until setArgs runs, so reads made before that always give the element text.
     */
    private static volatile String[] gArgs = new String[0];

    private CommandLineAccessorFactory() {
    }

    public static CommandLineAccessorFactory getInstance() {
        return gInstance;
    }

    /**
     * @param args the program's arguments
     */
    public static void setArgs(String[] args) {
        // The clone keeps later changes to the caller's array out of the accessors; a null array
        // becomes an empty one.
        gArgs = args == null ? new String[0] : args.clone();
    }

    @Override
    public String getSourceName() {
        return "commandline";
    }

    @Override
    public IAccessor newAccessor(String name, DataType type, Map<String, String> attributes, String text)
            throws DataException {
        String index = attributes.get("index");
        // With no option attribute, an accessor named port looks for the argument after "-port".
        String option = attributes.containsKey("option") ? attributes.get("option") : "-" + name;
        try {
            // -1 selects the option lookup, as does any negative index attribute; an index that is
            // not an integer is reported as a DataException below.
            return new ArgAccessor(type, index == null ? -1 : Integer.parseInt(index), option, text);
        } catch (NumberFormatException e) {
            throw new DataException("Argument index [" + index + "] of [" + name + "] is not a number", e);
        }
    }

    /**
     * The accessor of one argument.
     */
    private static final class ArgAccessor extends AbstractAccessor {
        private final int mIndex;
        private final String mOption;
        private final String mDefault;

        ArgAccessor(DataType type, int index, String option, String defaultValue) {
            super(type);
            mIndex = index;
            mOption = option;
            mDefault = defaultValue;
        }

        @Override
        protected Object read(IDataNode node) throws DataException {
            String[] args = gArgs;
            String value = mDefault;
            if (mIndex >= 0) {
                // An index past the end falls back to the default; for example, index 2 with args
                // {"a","b"} gives the element text.
                value = mIndex < args.length ? args[mIndex] : mDefault;
            } else {
                // Stops before the last argument because an option's value is the argument after
                // it. The first match wins and case is ignored, so args {"-Port","8080"} give
                // "8080" for option "-port"; an option that comes last gives the default.
                for (int i = 0; i + 1 < args.length; i++) {
                    if (args[i].equalsIgnoreCase(mOption)) {
                        value = args[i + 1];
                        break;
                    }
                }
            }
            // Converted here as well, so getObject also returns a value of the accessor's type
            // rather than the raw argument text.
            return mType.convert(value);
        }

        @Override
        protected void write(IDataNode node, Object value) throws DataException {
            throw new DataException("Command-line argument " + (mIndex >= 0 ? "#" + mIndex : mOption) + " cannot be written");
        }
    }
}
