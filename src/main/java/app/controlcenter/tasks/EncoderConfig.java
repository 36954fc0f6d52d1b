package app.controlcenter.tasks;

/**
 * Empty marker interface that declares no methods for implementors.
 */
public interface EncoderConfig {}
