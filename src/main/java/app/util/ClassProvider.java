package app.util;

// Supplies the Java class behind a class reference.
public interface ClassProvider {
    /**
     * Returns the Java class this reference stands for.
     */
    Class<?> getJClass();
}
