package a.a.a.a;

/** Stand-in for the photo view's close listener: a(progress) while dragged, b() asks to close. */
public interface k {
    void a(float progress);

    void b();
}
