/*
 * Holds a permission value and a login method code. Password changes are allowed for every method
 * except LDAP (code 1), including the unset value -1.
 */
package login;

public class LoginObject
{
  private static final int LOGINMETHOD_NORMAL = 0;
  private static final int LOGINMETHOD_LDAP   = 1;

  private int perm        = -1;
  private int loginmethod = -1;


  public LoginObject(int perm, int loginmethod)
  {
    this.perm        = perm;
    this.loginmethod = loginmethod;
  }

  public int  perm()        { return( perm ); }
  public int  loginMethod() { return ( loginmethod ); }

  public boolean changePasswordPossible()
  {
    return ( loginMethod() != LOGINMETHOD_LDAP );
  }
}
