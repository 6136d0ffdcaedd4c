// Stand-in for the host Workbench API (javax.baja.ui): what a command leaves to undo.
package javax.baja.ui;

public interface CommandArtifact
{
}
