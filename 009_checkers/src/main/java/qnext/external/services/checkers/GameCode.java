package qnext.external.services.checkers;

/**
 *  Class calls to hold properties for gameCode 
 */
public class GameCode
{
    /**
     * The layout is A, B, digit, C, D, a three-digit count and a two-digit checksum. The defaults
     * give "1001101005".
     */
    public static final int CODE_LENGTH = 10; //length of code (for validity)
    public String code;
    
    public int optionA = 1;
    public int optionB = 0;
    public int digit = 0;
    public int optionC = 1;
    public int optionD = 1;
    public int count = 10;
    public int checksum = 5;
    
    public GameCode(String code_)
    {
        // Compares references, so an equal but distinct empty string reaches the length check, and
        // a null argument throws.
        if(code_ != "")
        {
            // Codes of any other length are ignored and the default fields are serialized.
            if(code_.length() == CODE_LENGTH)
            {
                //parse code and set properties 
                parseCode(code_);
            }
            else
            {
                code = this.toString();
            }
        }
        else
        {
            code = this.toString();
        }    
    }
    
    public GameCode()
    {
        code = this.toString();
    }
    
    public void refreshCode()
    {
        this.code = this.toString();
    }
    
    /**
     *  This method will call detailed parse methods for each individual parameter
     */
    public void parseCode(String code_)
    {
        code=code_;
        
        //set optionA
        if(this.isOptionA())
        {
            this.setOptionA(1);
        }
        else
        {
            this.setOptionA(0);
        }

        //set optionB
        if(this.isOptionB())
        {
            this.setOptionB(1);
        }
        else
        {
            this.setOptionB(0);
        }
        
        //set option D
        if(this.isOptionD())
        {
            this.setOptionD(1);
        }
        else
        {
            this.setOptionD(0);
        }
        
        //set option C
        if(this.isOptionC())
        {
            this.setOptionC(1);
        }
        else
        {
            this.setOptionC(0);
        }
        
        
        //set digit
        this.setDigit(this.getDigit());
        
        //set count
        this.setCount(this.getCount());
        
        //set checksum
        this.setChecksum(this.getChecksum());
    
    }
    
    /**
     *  This method will determine the value of optionA for this game
     */
    public boolean isOptionA()
    {
        // A non-digit character throws NumberFormatException; any digit other than 1 counts as
        // false.
        int temp_=Integer.parseInt( code.substring(0,1),10);
        
        if(temp_ == 1)
            return true;
        else
            return false;
    }
    
    /**
     *  This method will set the value for optionA
     */
    public void setOptionA(int flag)
    {
        optionA=flag;
    }
    
     /**
     *  This method will determine the value of optionB for this game
     */
    public boolean isOptionB()
    {
        int temp_=Integer.parseInt( code.substring(1,2),10);
        
        if(temp_ == 1)
            return true;
        else
            return false;
    }

    /**
     *  This method will set to the value for optionB
     */
    public void setOptionB(int flag)
    {
        optionB=flag;
    }

    /**
     *  This method will determine the value of digit for this game
     */
    public int getDigit()
    {
        int temp_ = Integer.parseInt( code.substring(2,3),10);
        
        return temp_;
    }

    /**
     *  This method will set to the value for digit
     */
    public void setDigit(int num_)
    {
        digit=num_;
    }

    /**
     *  This method will determine the value of optionC for this game
     */
    public boolean isOptionC()
    {
        int temp_= Integer.parseInt(code.substring(3,4),10);
        
        if(temp_ == 1)
            return true;
        else
            return false;
    }
    
    /**
     *  This method will set to the value for optionC
     */
    public void setOptionC(int flag)
    {
        optionC=flag;
    }
    
    /**
     *  This method will determine the value of optionD for this game
     */
    public boolean isOptionD()
    {
        int temp_= Integer.parseInt(code.substring(4,5),10);
        
        if(temp_ == 1)
            return true;
        else
            return false;
    }

    /**
     *  This method will set to the value for optionD
     */
    public void setOptionD(int flag)
    {
        optionD=flag;
    }

    /**
     *  This method will determine the value of count for this game
     */
    public int getCount()
    {
        // Characters 5 to 7 form the count; for example "010" gives 10.
        int temp_=Integer.parseInt(code.substring(5,8),10);
        
        return temp_;
    }
    
    /**
     *  This method will set to the value for count
     */
    public void setCount(int num_)
    {
        count=num_;
    }

    /**
     *  This method will determine the value of checksum for this game
     */
    public int getChecksum()
    {
        int temp_=Integer.parseInt(code.substring(8,10),10);
        
        return temp_;
    }
    
    /**
     * This method will set to the value for checksum
     */
    public void setChecksum(int num_)
    {
        checksum=num_;
    }
    
    /**
     *  This method will return the gameCode properties in a string
     *  @return gameCode properties string
     */
    public String toString()
    {
        String Aval = Integer.toString(optionA, 10);
        String Bval = Integer.toString(optionB, 10);
        String Cval = Integer.toString(optionC, 10);
        String Dval = Integer.toString(optionD, 10);

        // Clamps the field itself, so a call to toString can change digit.
        if( digit > 9 || digit < 0 ) //not a single parseable digit
            digit = 0;
        String digitText = Integer.toString(digit, 10);

        String countText = Integer.toString(count, 10);

        // Counts are padded to three characters; a count of 1000 or more gives a longer code that
        // later fails the length check.
        if( countText.length() == 1 ) //one digit
            countText="00"+countText;
        else if( countText.length() == 2 ) //two digits
            countText="0"+countText;
            
        // A negative checksum keeps its minus sign and can also change the code length.
        String checkText = Integer.toString(checksum, 10);

        if( checkText.length() == 1 ) //checksum only one digit
            checkText="0"+checkText;

        return (Aval+Bval+digitText+Cval+Dval+countText+checkText);

    }
}
