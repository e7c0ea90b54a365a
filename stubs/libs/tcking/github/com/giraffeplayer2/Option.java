// Stand-in for GiraffePlayer2's Option: one player option (category, name, value).
package tcking.github.com.giraffeplayer2;

public class Option {

    final int category;
    final String name;
    final String value;

    private Option(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, String value) {
        return new Option(category, name, value);
    }
}
