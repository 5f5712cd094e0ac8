package elearning.qsjs.classlist.quiz.model;

/**
 * One choice of a single or multiple choice question.
 */
public class Option implements IOption {
	private String label;
	private String description;
	private boolean isCorrectOption;

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public boolean isCorrectOption() {
		return isCorrectOption;
	}
}
