package mobi.alriro.module_collage.core.puzzle;

/** The template parser, under the name the template strip uses. */
public class PuzzleParser extends LayoutParser {
}
