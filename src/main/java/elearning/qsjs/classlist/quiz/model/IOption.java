/*
 * Read-only contract for a choice-question option: its text, its label and whether it is the
 * correct choice.
 */
package elearning.qsjs.classlist.quiz.model;

public interface IOption {

	public String getDescription();

	public String getLabel();

	public boolean isCorrectOption();
}
