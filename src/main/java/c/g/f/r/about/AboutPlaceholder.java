package c.g.f.r.about;

public class AboutPlaceholder {
}
