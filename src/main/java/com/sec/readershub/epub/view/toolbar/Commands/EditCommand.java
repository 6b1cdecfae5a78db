package com.sec.readershub.epub.view.toolbar.Commands;

/**
 * The {@code EditCommand} interface represents an edit action that can be executed with {@code execute()}
 * and undone with {@code undo()}.
 */
public interface EditCommand {

    // Executes the command
    void execute();

    // Undoes the command
    void undo();

    // Checks the given command against this command's pending steps; returns false when none remain
    boolean check(EditCommand command);
}
